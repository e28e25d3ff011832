/*
 * Drives the look of one buff: the constructor picks sprites, a frame divisor, offsets and a
 * starting particle set from the effect id; update advances that state once per tick; draw and
 * drawOverlay render it around a position the caller supplies. Each of these methods is a long
 * chain of id checks, so adding or changing an id means touching every chain that should handle
 * it. Timed animations read the shared MainGameView.frameCounter, while particle effects keep
 * their own Particle list and tick counter. Lifetime is tracked apart from animation: setExtra
 * records a start time and a duration, and the last step of update flags the buff as finished once
 * that duration has passed.
 */
package game.buff;

import app.core.GameImage;
import app.core.Graphics;
import app.core.NamedList;
import app.core.SysUtil;
import app.game.MainGameView;
import game.GameMath;
import game.Particle;
import game.SpriteFrame;
import game.entity.Player;

/**
 * Holds all per-buff state in plain fields, most of them public, so code outside this class can
 * change them between calls.
 */
public class BuffEffect
{

    /**
     * Selects the branch taken in the constructor, update, draw, drawOverlay, sendExtra and
     * adjustOffsetY.
     */
    public short effectId;
    public short slot;
    /**
     * Duration that update compares elapsed time against; for id 2057 it is also the value that
     * sendExtra passes on.
     */
    public int extra;
    /**
     * Several constructor cases start it at -1, and id 2017's update toggles it between -1 and 0.
     */
    public byte blink;
    public boolean hasAppearance;
    public short headId;
    public short bodyId;
    public short legId;
    /**
     * Set to true by update once elapsed time exceeds extra; nothing in this class resets it.
     */
    public boolean finished;
    /**
     * Stamped from MainGameView.currentTime by setExtra; update measures elapsed time from it.
     */
    long startTime;
    /**
     * Added to the draw position by the frame-counter effects; set per id in the constructor or by
     * adjustOffsetY.
     */
    public int offsetY;
    public int offsetX;
    /**
     * Live particles. Their positions are relative to the draw position for every particle effect
     * except 2054, whose particles hold absolute coordinates.
     */
    public NamedList particles;
    SpriteFrame sprite;
    public NamedList infoList;
    public short lastFrame;
    /**
     * Fill colour for the squares of ids 1019-1023.
     */
    public int colorValue;
    int range;
    /**
     * Anchor for 2054 spawning, copied from the last draw position.
     */
    int baseX;
    int baseY;
    /**
     * For 2054, added to baseX on each update and copied into kind-1 particles' velY; it is zero
     * until tick 8 and -25 after that.
     */
    int yStep;
    /**
     * Counts update calls for 2054, 2059, 2028 and 2032; their spawn schedules key off it.
     */
    public int tick;
    SpriteFrame[] sprites;
    /**
     * Maps a step index to a frame number for 2042 and to a sprite index for 2053.
     */
    public int[] frameOrder;
    /**
     * Number of frameCounter values each animation frame stays on screen; draw divides by it, so
     * it must not be zero.
     */
    byte frameDivisor;
    /**
     * Number of particles that 1010-1014 and 1019-1023 keep alive by recycling; particles at or
     * beyond this index are removed once they pass the top threshold.
     */
    public int slotCount;
    /**
     * Chooses sprites and seeds particles for the given id. An id with no case keeps only the
     * defaults: a null sprite and an empty particle list. Draw has no branch for such an id
     * either.
     */
    public BuffEffect( short effectId )
    {
        slotCount = 0;
        frameDivisor = 1;
        finished = false;
        hasAppearance = false;
        infoList = new NamedList( "MainBuff.vecInfoAtt" );
        particles = new NamedList( "MainBuff.vecEffBuff" );
        lastFrame = -1;

        this.effectId = effectId;
        blink = 0;


            // Default used by any id whose case does not set its own divisor, for example 2028,
            // 2032, 2059 and 1003.
            frameDivisor = 6;
            switch( effectId )
            {
                case 2010:
                	sprite = new SpriteFrame(105, 5, 5);              
                    altSprite = new SpriteFrame(110, 5, 5);
                    // Half as many particles are made when MainGameView.isLoggedIn() is true;
                    // several cases below use the same 8/16 split.
                    int numParticles = MainGameView.isLoggedIn() ? 8 : 16;
                    for( int i = 0; i < numParticles; i++ )
                    {
                        Particle particle = new Particle();
                        // Neighbouring particles share a column. i = 0..7 gives x = -16, -16, -8,
                        // -8, -8, -8, 0, 0, and i = 8..15 continue 0, 0, 8, 8, 8, 8, 16, 16.
                        particle.x = ( (i / 2) + 1) / 2 * 8 - 16;
                        particle.y = 0;
                        // Odd particles use altSprite, start at y = -50 and move down. Even
                        // particles use sprite, start at 0 and move up, so the two streams cross.
                        if( i % 2 == 1 )
                        {
                            particle.kind = 1;
                            particle.y = -50;
                            particle.frame = GameMath.randomBelow( altSprite.frameCount );
                        }
                        else
                        {
                            particle.kind = 0;
                            particle.frame = GameMath.randomBelow( sprite.frameCount );
                        }
                        // update puts the particle back at startX/startY after each lifetime of 10
                        // ticks.
                        particle.startX = particle.x;
                        particle.startY = particle.y;
                        particle.velX = 0;
                        if( i % 2 == 1 )
                        {
                            particle.velY = 5;
                        }
                        else
                        {
                            particle.velY = -5;
                        }
                        particle.lifetime = 10;
                        particles.add( particle );
                    }
                    break;
                case 2028:
                		sprite = new SpriteFrame(249, 42, 19);
        				// Starts with no particles; update adds them on its 12-tick schedule.
        				blink =-1;
	                break;
                case 2032:
	        		sprite = new SpriteFrame(248, 40, 15);      
	        		blink = -1;
	                break;
                case 2035:
	        		sprite =new SpriteFrame(308, 43, 30);    
                	frameDivisor=2;
	        		blink=-1;
	                break;           
	        	case 2042:
	        		sprite =new SpriteFrame(250, 57, 57);       
	        		frameDivisor=4;
	        		// Ping-pong order: the middle frame repeats so the loop runs 0, 1, 2, 1
	        		// instead of jumping from 2 back to 0.
	        		frameOrder=new int[]{0,1,2,1};
	        		 offsetY=10;
                break;
    		   case 2059:
                	sprite = new SpriteFrame(401, 46, 21);
        			blink =-1;
    		        break;
    		   case 2067:
    		        sprite = new SpriteFrame(425, 5);
    		        frameDivisor=3;
    		        blink=-1;
    	            break;
    		   case 2070:
    		        sprite = new SpriteFrame(424, 3);
    		        frameDivisor=3;
    		        blink=-1;
    	            break;
    		   case 2053:
    			   // Six separate sprites rather than one strip. draw shows frame 0 of the chosen
    			   // sprite and drawOverlay shows frame 1.
    			   sprites=new SpriteFrame[]{
    					   new SpriteFrame(360, 32, 40),
    					   new SpriteFrame(361, 32, 40),
    					   new SpriteFrame(362, 32, 40),
    					   new SpriteFrame(363, 32, 40),
    					   new SpriteFrame(364, 32, 40),
    					   new SpriteFrame(365, 32, 40)
    			   };
    			   frameDivisor=2;
    			   blink=-1;
    			   frameOrder=new int[]{0,1,2,3,4,5};
    			   break;
    		   case 2054:
    			   loadEffects();
    		       break;
                case 1010:
                case 1011:
                case 1012:
                case 1013:
                case 1014:
                    sprite = new SpriteFrame(176, 3, 25, 1);    
                    // Also the recycling limit that update uses for this id.
                    slotCount = MainGameView.isLoggedIn() ? 8 : 16;

                    for( int i = 0; i < slotCount; i++ )
                    {
                        Particle particle = new Particle();
                        // velY is set after initParticle because initParticle never touches it, so
                        // a recycled particle keeps rising at -5.
                        initParticle(particle);
                        particle.velY = -5;
                        particles.add( particle );
                    }
                    break;
                case 1019:
                case 1020:
                case 1021:
                case 1022:
                case 1023:
                    // Only colorValue is read later; draw fills every square with it.
                    int particleColor=0;
                	if( (int)effectId== 1019 )
                    {
                        particleColor = -7886265;
                        colorValue = particleColor;
                    }
                    else
                    if( (int)effectId== 1020 )
                    {
                        particleColor = -4816733;
                        colorValue = particleColor;
                    }
                    else
                    if( (int)effectId== 1021 )
                    {
                        particleColor = -1992897;
                        colorValue = particleColor;
                    }
                    else
                    if( (int)effectId== 1022 )
                    {
                        particleColor = -9466447;
                        colorValue = particleColor;
                    }
                    else
                    if( (int)effectId== 1023 )
                    {
                        particleColor = -4970203;
                        colorValue = particleColor;
                    }

                        slotCount = MainGameView.isLoggedIn() ? 8 : 16;

                    for( int i = 0; i < slotCount; i++ )
                    {
                        Particle particle = new Particle();
                        // Random x around the anchor and y at or above 10. kind is reused in draw
                        // as the side length of the particle's square.
                        particle.x = GameMath.randomNonZero(15);
                        particle.y = 10 - GameMath.randomBelow(40);
                        particle.kind= GameMath.randomBelow(3) + 1;
                        particle.velY = -4;
                        particles.add( particle );
                    }
                    break;
                case 2008:
                	 sprite = new SpriteFrame(105, 5, 5);
                	 int numParticles1 ;
                	 numParticles1 = MainGameView.isLoggedIn() ? 8 : 16;

                     for( int i = 0; i < numParticles1; i++ )
                     {
                         Particle particle = new Particle();
                         particle.frame = GameMath.randomBelow( 4 );
                         // i % 8 makes both halves share the columns -16, -8, -8, 0, 0, 8, 8, 16.
                         particle.x = ( (i % 8 + 1) / 2 * 8) - 16;
                         particle.y = 0;                       
                         if( i % 2 == 1 )
                             particle.y = -50;
                          particle.startX = particle.x;
                          particle.startY = particle.y;
                          particle.velX = 0;
                           if( i % 2 == 1 )
                                 particle.velY = 3;
                            else
                                particle.velY = -3;
                            particle.lifetime = 20;
                            // The second eight particles start halfway through their 20-tick loop
                            // (age 10, y = -25), filling the gap left by the first eight. They
                            // exist only when not logged in.
                            if( i >= 8 )
                              {
                                 particle.y = -25;
                                 particle.age = particle.lifetime / 2;
                             }
                            particles.add( particle );
                        }
                   break;

                case 2017:
                    frameDivisor = 2;
                    offsetY = 5;
                    sprite = new SpriteFrame(180, 32, 63);
                    break;
                case 1002:
                    sprite = new SpriteFrame(110, 5, 5);
                    int dropcount=MainGameView.isLoggedIn()?6:12;
                    for( int j = 0; j <dropcount; j++ ){
                        // Random x and y near the anchor. Each drop gets its own random upward
                        // speed and lifetime, so the drops do not reset in step.
                        Particle temppart = new Particle(GameMath.randomNonZero(22),-GameMath.randomBelow(18)+8);
                        temppart.frame = GameMath.randomBelow( sprite.frameCount );
                        temppart.startX = temppart.x;
                        temppart.startY = temppart.y;
                        temppart.velX = 0;
                        temppart.velY = -GameMath.randomInRange(2,4);
                        temppart.lifetime = GameMath.randomInRange(15,20);
                        particles.add( temppart );
                    }
                    break;
                case 1003:
                    sprite = new SpriteFrame(90, 26, 19);
                    break;
                case 2018:
                case 2019:
                case 2020:
					// The three ids share one sprite; draw shows each id during a different third
					// of a 24-value cycle.
					blink =-1;
					frameDivisor=3;
                	sprite = new SpriteFrame(203,33,24);
                	break;

            }



    }

    /**
     * Sets up 2054: loads both strips from image resources and seeds the first burst. baseX and
     * baseY are still 0 here because draw has not yet supplied an anchor, and since 2054 particles
     * are absolute, this first burst sits around the origin.
     */
    private void loadEffects() {
    	range=15;
    	sprite = new SpriteFrame(GameImage.loadImage("/eff/n2.png"), 66, 15, 55,1);
    	altSprite = new SpriteFrame(GameImage.loadImage("/eff/n3.png"), 67, 3, 25,1);
    	spawnParticles();
    }

    /**
     * Adds 10 kind-0 particles scattered around (baseX, baseY), each rising at its own random
     * speed with a random lifetime. update removes them once their age reaches lifetime, and calls
     * this again on every fifth frameCounter value.
     */
    public void spawnParticles() {
    	for (int j = 0; j < 10; j++) {
    		Particle particle = new Particle(baseX + GameMath.randomNonZero(20), baseY - GameMath.randomBelow(30) + 10);
    		particle.velY = -2 - GameMath.randomBelow(4);
    		particle.kind = 0;
    		particle.frame = GameMath.randomBelow(altSprite.frameCount);
    		particle.lifetime = GameMath.randomInRange(12, 20);
    		particles.add(particle);
    	}
    }

    /**
     * Re-randomises a 1010-1014 particle in place and returns it. frame is drawn at random, and
     * kind comes from the id (1010→0, 1011→1, 1012→3, 1013→2, 1014→4); draw uses frame + kind * 5,
     * so kind picks a block of five cells. For any other id it returns after setting position and
     * frame, leaving kind unchanged. Velocity is never touched.
     */
    public Particle initParticle(Particle particle)
    {
        int type = GameMath.randomBelow( 5 );

        particle.frame = type;
        particle.x = GameMath.randomNonZero(15);
        particle.y = 10 - GameMath.randomBelow(40);

        if( effectId== 1010 )
            type = 0;
        else
        if( effectId== 1011 )
            type = 1;
        else
        if( effectId== 1012 )
            type = 3;
        else
        if( effectId== 1013 )
            type = 2;
        else
        if( effectId== 1014 )
            type = 4;
        else
            return particle;

        particle.kind = type;

        return particle;
    }

    /**
     * Renders the current state around (xPosition, yPosition). It only reads state, except for
     * 2054, where it also stores the anchor.
     */
    public void draw( Graphics g, int xPosition, int yPosition )
    {
        if( (int)effectId== 1002 )
        {
            int playerX = xPosition;
            int playerY = yPosition;
            for( int i = 0; i < particles.size(); i++ )
            {
                Particle particle = (Particle)particles.get( i );
                // (frame + age) % frameCount starts each drop at its own random phase, then steps
                // one frame per unit of age.
                sprite.drawStrip( (particle.frame + particle.age) % sprite.frameCount, playerX + particle.x, playerY + particle.y, 0, 3, g );
            }

        }
        else
        if( (int)effectId== 2008)
        {
            int pX = xPosition;
            int pY = yPosition;
            for( int i = 0; i < particles.size(); i++ )
            {
                Particle particle = (Particle)particles.get( i );
                sprite.drawStrip( (particle.frame + particle.age) % sprite.frameCount, pX + particle.x, pY + particle.y, 0, 3, g );
            }

        }
        else if (effectId == 2054) {
        	for (int i = 0; i < particles.size(); i++) {
        		Particle particle = (Particle) particles.get(i);
        		if (particle.kind == 1) {
        			// The single kind-1 particle is the large sprite, animated by age / 2; kind-0
        			// particles are the small altSprite ones. Coordinates are absolute here, not
        			// added to xPosition.
        			sprite.drawGrid((particle.age / 2) % sprite.frameCount, particle.x, particle.y, 0, 33, g);           
        		} else if (particle.kind == 0) {
	        		altSprite.drawGrid((particle.frame + (particle.age / 2)) % altSprite.frameCount, particle.x,
	        				particle.y, 0, 3, g);
        		}
        	}
        	// remember the anchor so update() can spawn particles around it
        	baseX=xPosition;
        	baseY=yPosition;


        }
        else if( (int)effectId== 2010)
        {
             int pX = xPosition;
            int pY = yPosition;
            for( int i = 0; i < particles.size(); i++ )
            {
                // kind picks the strip (0 draws from sprite, 1 from altSprite), and the frame
                // wraps at that strip's own frame count.
                Particle particle =(Particle) particles.get( i );
                ((particle.kind == 0) ? sprite : altSprite).drawStrip( (particle.frame + particle.age) % ( ((particle.kind == 0) ? sprite : altSprite).frameCount), pX + particle.x, pY + particle.y, 0, 3, g );

            }

        }
        else if( (int)effectId== 2028)
        {
        	for (int i = 0; i < particles.size(); i++) {
        		Particle particle = (Particle) particles.get(i);
        		// Draws only the top 10 rows of the particle's frame, with source y = frame *
        		// frameHeight. drawOverlay draws the remaining 9 rows from row 10; 10 + 9 = 19,
        		// the last number given to this sprite in the constructor.
        		if (sprite.getImage() != null)
        			g.drawRegion(sprite.getImage(), 0, particle.frame * sprite.frameHeight, sprite.frameWidth, 10, 0, xPosition + particle.x, yPosition + particle.y - 9 + 3, 33);
        	}
        }
        else if( (int)effectId== 2032)
        {
        	for (int i = 0; i < particles.size(); i++) {
        		Particle particle = (Particle) particles.get(i);
        		// Same split as 2028 with an 8-row top band and a 7-row lower band: 8 + 7 = 15.
        		if (sprite.getImage() != null)
        			g.drawRegion(sprite.getImage(), 0, particle.frame * sprite.frameHeight, sprite.frameWidth, 8, 0, xPosition + particle.x, yPosition + particle.y - 7 + 3, 33);
        	}
        }
        else  if( (int)effectId== 2035)
        {
        	// Loops the strip, advancing one frame every frameDivisor (2) values of frameCounter.
        	sprite.drawStrip(MainGameView.frameCounter/frameDivisor%sprite.frameCount,xPosition+offsetX, yPosition+offsetY,0,  3, g);
        }
        else if( (int)effectId== 2053)
        {
           // drawOverlay computes the same frameOrder index, so both layers always come from the
           // same sprite.
           sprites[frameOrder[(MainGameView.frameCounter/frameDivisor)%frameOrder.length]].drawStrip(0,xPosition+offsetX, yPosition+offsetY,0,  3, g);
        }
        else if( (int)effectId== 1019 ||
                (int)effectId== 1020 ||
                (int)effectId== 1021 ||
                (int)effectId== 1022 ||
                (int)effectId== 1023)
        {
            // Sets one colour for all squares, then fills a kind-by-kind square per particle.
            g.setColor( colorValue );
            for( int i = 0; i < particles.size(); i++ )
            {
                Particle particle = (Particle)particles.get( i );
                int screenX = xPosition + particle.x;
                int screenY = yPosition + particle.y;
                int pSize =particle.kind;
                g.fillRect( screenX, screenY, pSize, pSize );
            }

        }
        else if( (int)effectId== 2059 ) {
        	for (int i = 0; i < particles.size(); i++) {
        		Particle particle = (Particle) particles.get(i);
        		// Top band of 10 rows, drawn 5 pixels up; drawOverlay adds the lower 11 rows, and
        		// 10 + 11 = 21 matches the constructor.
        		if (sprite.getImage() != null)
        			g.drawRegion(sprite.getImage(), 0, particle.frame * sprite.frameHeight, sprite.frameWidth, 10, 0, xPosition + particle.x, yPosition + particle.y - 5, 33);
        	}
        }
        else if( (int)effectId== 2067 ||
        		(int)effectId== 2070) {
         sprite.drawStrip((MainGameView.frameCounter/frameDivisor)%sprite.frameCount,xPosition+offsetX, yPosition+offsetY,0,  3, g);
        }
        else if( (int)effectId== 2042)
        {
            // Worked example: with divisor 4 and frameCounter 13, 13 / 4 = 3, and frameOrder[3] =
            // 1, so frame 1 is drawn.
            sprite.drawStrip( frameOrder[(MainGameView.frameCounter/frameDivisor)%frameOrder.length], xPosition + offsetX, yPosition + offsetY, 0, 33, g );
        }
        else if( (int)effectId== 1010 ||
                (int)effectId== 1011 ||
                (int)effectId== 1012 ||
                (int)effectId== 1013 ||
                (int)effectId== 1014)
        {
            for( int i = 0; i < particles.size(); i++ )
            {
                Particle particle = (Particle)particles.get( i );
                // For example, 1012 (kind 3) with frame 2 draws cell 2 + 3 * 5 = 17.
                sprite.drawGrid( particle.frame + particle.kind * 5, xPosition + particle.x, yPosition + particle.y, 0, 3, g );
            }
        }
        else if( (int)effectId== 2017)
        {
            // Steps through frameCount + 1 positions and draws nothing on the last one, leaving a
            // blank pause each cycle; update watches the same position. With divisor 2 and a
            // four-frame strip, fc 0-3 are drawn and fc 4 (frameCounter 8 or 9) is blank.
            int fc = MainGameView.frameCounter / (int)frameDivisor;
            if( fc % ( sprite.frameCount + 1) == sprite.frameCount )
                return;
            sprite.drawStrip( fc % ( sprite.frameCount + 1), xPosition + offsetX, yPosition + offsetY, 0, 33, g );
        }
        else if( (int)effectId== 2018)
        {
            int fc = MainGameView.frameCounter;
            // A 24-value cycle of frameCounter is split into thirds: 2018 shows frames 0-1 for
            // values 0-7, 2020 shows frames 2-3 for 8-15, and 2019 shows frames 4-5 for 16-23.
            // Each alternates every 3 values. For example, frameCounter 10 falls in 2020's third
            // and draws (10 / 3) % 2 + 2 = 3.
            if( fc % 24 < 8 )
                sprite.drawStrip( (fc / (int)frameDivisor) % 2, xPosition + offsetX, yPosition + offsetY, 0, 3, g );
        }
        else if( (int)effectId== 2019)
        {
            int fc = MainGameView.frameCounter;
            if( fc % 24 >= 16)
            sprite.drawStrip( (fc / (int)frameDivisor) % 2 + 4, xPosition + offsetX, yPosition + offsetY, 0, 3, g );
        }
        else if( (int)effectId== 2020)
        {
            int fc = MainGameView.frameCounter;
            if( fc % 24 >= 8 && fc % 24 < 16)
            sprite.drawStrip( (fc / (int)frameDivisor) % 2 + 2, xPosition + offsetX, yPosition + offsetY, 0, 3, g );
          

		}
		else if( (int)effectId== 1003 )
		{
			// Loops the strip at the default divisor of 6.
			sprite.drawStrip( (MainGameView.frameCounter / (int)frameDivisor) % sprite.frameCount, xPosition + offsetX, yPosition + offsetY, 0, 3, g );
		}

    }
    SpriteFrame altSprite;
    /**
     * Draws the second layer for ids that split their art: the lower band of each frame for 2028,
     * 2032 and 2059, and frame 1 of the current sprite for 2053. Every other id draws nothing
     * here, and the player argument is not read.
     */
    public void drawOverlay(Graphics g, int x, int y,Player p) {
        if( (int)effectId== 2028) {
        	for (int i = 0; i < particles.size(); i++) {
        		Particle particle = (Particle) particles.get(i);
        		// Source y is offset by 10 to skip the rows that draw already painted; destination
        		// y drops the -9 that draw used.
        		if (sprite.getImage() != null)
        			g.drawRegion(sprite.getImage(), 0, particle.frame * sprite.frameHeight + 10, sprite.frameWidth, 9, 0, x + particle.x, y + particle.y + 3, 33);
        	}
        }
        else if( (int)effectId== 2032) {
        	for (int i = 0; i < particles.size(); i++) {
        		Particle particle = (Particle) particles.get(i);
        		if (sprite.getImage() != null)
        			g.drawRegion(sprite.getImage(), 0, particle.frame * sprite.frameHeight + 8, sprite.frameWidth, 7, 0, x + particle.x, y + particle.y + 3, 33);
        	}
        } else if( (int)effectId== 2059 ) {
        	for (int i = 0; i < particles.size(); i++) {
        		Particle particle = (Particle) particles.get(i);
        		if (sprite.getImage() != null)
        			g.drawRegion(sprite.getImage(), 0, particle.frame * sprite.frameHeight + 10, sprite.frameWidth, 11, 0, x + particle.x, y + particle.y + 5, 33);
        	}
        }
        else if( (int)effectId== 2053)
        {
           // Uses the same index as draw, so this layer matches the sprite chosen there.
           sprites[frameOrder[(MainGameView.frameCounter/frameDivisor)%frameOrder.length]].drawStrip(1,x+offsetX, y+offsetY,0,  3, g);
        }
    }

    public void setSlot( short slot )
    {
        this.slot = slot;
    }

    /**
     * Stores the head, body and leg ids, sets hasAppearance, and writes the ids to the error log
     * through SysUtil.logError.
     */
    public void setAppearance( short head, short body, short leg )
    {
        hasAppearance = true;
        headId = head;
        bodyId = body;
        legId = leg;
        SysUtil.logError( "head=" + (int)head + "  body=" + (int)body + "  leg=" + (int)leg );
    }

    /**
     * Only id 2057 passes anything on: it sets buff state 3 on the player to extra. Every other id
     * does nothing here.
     */
    public void sendExtra(Player player){

       if(          effectId== 2057
               ){
           player.setBuffState((short)3,extra);
       }

    }

    /**
     * Starts the timer. update marks the buff finished once currentTime minus this stamp exceeds
     * extra, so extra is a duration in the same units as currentTime.
     */
    public void setExtra( int extra ){
    	startTime= MainGameView.currentTime;
        this.extra = extra;

    }

    /**
     * Does nothing when player is null or for ids other than 1002, 1003 and 2053. For 1003 and
     * 2053 with a bodyHeight of 40, the offset becomes -40 / 2 + 5 = -15.
     */
    public void adjustOffsetY(Player player) {
       if(player!=null) 
        switch(   (int)effectId){
        case 1002:
            offsetY=0;
            break;
        case 1003:
        case 2053:
        	offsetY= -player.bodyHeight/2+5;
        	break;
        }
    }

    /**
     * Advances the current id's state by one tick, then checks the buff's timer for every id.
     */
    public void update()
    {
        if( (int)effectId== 1002 ||(int)effectId== 2008||
        		(int)effectId== 2010)
        {

            for( int i = 0; i < particles.size(); i++ )
            {
                Particle particle = (Particle)particles.get( i );
                
                // After advance(), a particle whose age has reached its lifetime returns to its
                // start position with age 0, so each column loops instead of being removed.
                particle.advance();

      
                if( particle.age>= particle.lifetime )
                {
                	particle.age= 0;
                	particle.x = particle.startX;
                	particle.y = particle.startY;
                }

            }

        }
        else if( (int)effectId== 2054 ) {
            // 2054 timeline: tick 6 adds the large kind-1 particle at the anchor, and tick 8 sets
            // yStep to -25, which from then on moves that particle by -25 each step.
            tick++; 
            // Keyed to the global frameCounter rather than tick, so these bursts continue for the
            // buff's whole life.
            if (MainGameView.frameCounter % 5 == 0)
            	spawnParticles();
            // draw overwrites baseX on each call, so this shift only affects spawns made before
            // the next draw.
            baseX= baseX+yStep;

            if (tick == 6) {
            	Particle particle = new Particle(baseX, baseY);
            	particle.velY = 0;
            	particle.kind = 1;
            	particle.frame = 0;
            	particle.lifetime = 10;
            	particles.add(particle);
            }
            if (tick == 8) {
            	yStep =-25;
            }

            for (int i = 0; i < particles.size(); i++) {
            	Particle particle = (Particle) particles.get(i);
                particle.advance();
                if (particle.kind == 1)
                	particle.velY = yStep;
                if (particle.age >= particle.lifetime) {
                	particles.remove(particle);
                	// remove followed by i-- keeps the element that slid into slot i from being
                	// skipped.
                	i--;
                }
            }
            // On ticks 2, 5 and 8 (tick % 3 == 2 and tick below 10), four extra particles thicken
            // the opening burst.
            if (tick < 10) {
	            if (tick % 3 == 2)
	            {
	            	for (int j = 0; j < 4; j++) {
	            		Particle particle = new Particle(baseX + GameMath.randomNonZero(20), baseY - GameMath.randomBelow(30) + 10);
	            		particle.velY = -2 - GameMath.randomBelow(4);
	            		particle.kind = 0;
	            		particle.frame = GameMath.randomBelow(altSprite.frameCount);
	            		particle.lifetime = GameMath.randomInRange(12, 20);
	            		particles.add(particle);
	            	}
	            }
            }
        }
        else if( (int)effectId== 2059) {
        	// Only kind-1 particles age here, and they never move. A particle added on tick T with
        	// lifetime L is removed on tick T + L, so the schedule below (lifetimes 8, 7, 6, 5, 4,
        	// 3 at offsets 0, 2, 4, 6, 8, 10) removes them one tick apart, at offsets 8 through
        	// 13.
        	tick++;
        	for (int i = 0; i < particles.size(); i++) {
        		Particle particle = (Particle) particles.get(i);
        		if (particle.kind == 1) {
        			particle.age++;
        			if (particle.age >= particle.lifetime) {
        				particles.remove(particle);
        				i--;
        			}
        		}
        	}
        	if (tick % 12 == 0) {
        		Particle particle = new Particle();
        		particle.y = 4;
        		particle.frame = 0;
        		particle.kind = 1;
        		particle.lifetime = 8;
        		particles.add(particle);
        	} else if (tick % 12 == 2) {
        		Particle particle = new Particle();
        		particle.y = 4;
        		particle.frame = 0;
        		particle.kind = 1;
        		particle.lifetime = 7;
        		particles.add(particle);
        	} else if (tick % 12 == 4) {
        		Particle particle = new Particle();
        		particle.y = 4;
        		particle.frame = 1;
        		particle.kind = 1;
        		particle.lifetime = 6;
        		particles.add(particle);
        	} else if (tick % 12 == 6) {
        		Particle particle = new Particle();
        		particle.y = 4;
        		particle.frame = 2;
        		particle.kind = 1;
        		particle.lifetime = 5;
        		particles.add(particle);
        	} else if (tick % 12 == 8) {
        		Particle particle = new Particle();
        		particle.y = 4;
        		particle.frame = 3;
        		particle.kind = 1;
        		particle.lifetime = 4;
        		particles.add(particle);
        	} else if (tick % 12 == 10) {
        		Particle particle = new Particle();
        		particle.y = 4;
        		particle.frame = 3;
        		particle.kind = 1;
        		particle.lifetime = 3;
        		particles.add(particle);
        	}
        }
        else if( (int)effectId== 2028
        		|| (int)effectId== 2032)
        {
        	// Same schedule as 2059, except each new particle starts 6 pixels higher (4, -2, -8,
        	// -14, -20, -26), so successive frames appear to climb.
        	tick++;
        	for (int i = 0; i < particles.size(); i++) {
        		Particle particle = (Particle) particles.get(i);
        		if (particle.kind == 1) {
        			particle.age++;
        			if (particle.age >= particle.lifetime) {
        				particles.remove(particle);
        				i--;
        			}
        		}
        	}
        	if (tick % 12 == 0) {
        		Particle particle = new Particle();

        		particle.y = 4;
        		particle.frame = 0;
        		particle.kind = 1;
        		particle.lifetime = 8;
        		particles.add(particle);
        	} else if (tick % 12 == 2) {
        		Particle particle = new Particle();
        		particle.y = -2;
        		particle.frame = 0;
        		particle.kind = 1;
        		particle.lifetime = 7;
        		particles.add(particle);
        	} else if (tick % 12 == 4) {
        		Particle particle = new Particle();
        		particle.y = -8;
        		particle.frame = 1;
        		particle.kind = 1;
        		particle.lifetime = 6;
        		particles.add(particle);
        	} else if (tick % 12 == 6) {
        		Particle particle = new Particle();
        		particle.y = -14;
        		particle.frame = 2;
        		particle.kind = 1;
        		particle.lifetime = 5;
        		particles.add(particle);
        	} else if (tick % 12 == 8) {
        		Particle particle = new Particle();
        		particle.y = -20;
        		particle.frame = 3;
        		particle.kind = 1;
        		particle.lifetime = 4;
        		particles.add(particle);
        	} else if (tick % 12 == 10) {
        		Particle particle = new Particle();
        		particle.y = -26;
        		particle.frame = 3;
        		particle.kind = 1;
        		particle.lifetime = 3;
        		particles.add(particle);
        	}
        }
        else if( (int)effectId== 2017)
        {
           // On the blank position that draw skips, blink flips between -1 and 0 on every update
           // that lands there.
           int fc = MainGameView.frameCounter/frameDivisor;
           if( fc % (sprite.frameCount+1) ==sprite.frameCount)
           {


                  if( blink != -1)
                    blink = -1;
                 else
                     blink = 0;
               }
          }
        else if( (int)effectId== 1010 ||
                (int)effectId== 1011 ||
                (int)effectId== 1012 ||
                (int)effectId== 1013 ||
                (int)effectId== 1014)
        {

            // Manual index loop so a removal can step back. With velY -5, a particle starting at y
            // = 10 reaches -90 after 20 updates.
            int i = 0;
            while( i < particles.size() )
            {
                Particle particle = (Particle)particles.get( i );
                particle.x += particle.velX;
                particle.y += particle.velY;
                if( particle.y <= -90)
                {
                    // particles beyond the slot count are dropped instead of recycled
                    if( i >= slotCount )
                    {
                        particles.removeAt( i );
                        i--;
                    } else
                    {
                        // Recycled in place, so the list keeps exactly slotCount particles and
                        // each keeps its speed.
                        initParticle( particle );
                    }
                }
                i++;
            }

        }
        else if( (int)effectId== 1019 ||
                (int)effectId== 1020 ||
                (int)effectId== 1021 ||
                (int)effectId== 1022 ||
                (int)effectId== 1023)
        {

            int i = 0;
            while( i < particles.size() )
            {
                Particle particle = (Particle)particles.get( i );
                particle.x += particle.velX;
                particle.y += particle.velY;
                // With velY -4, a particle starting at y = 10 reaches this threshold after 20
                // updates. Survivors get a new position and size but keep their speed.
                if( particle.y <= -70)
                {
                    if( i >= slotCount )
                    {
                        particles.removeAt( i );
                        i--;
                    } else
                    {
                        particle.x = GameMath.randomNonZero(15);
                        particle.y = 10 - GameMath.randomBelow(40);
                        particle.kind = GameMath.randomBelow(3) + 1;
                    }
                }
                i++;
            }

        }
        // Runs for every id, including ids with no branch above. It relies on setExtra having set
        // startTime and extra, and once finished is true it stays true.
        if( MainGameView.currentTime- startTime > extra )
        {
            finished = true;
        }
    }
}
