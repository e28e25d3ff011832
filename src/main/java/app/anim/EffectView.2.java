package app.anim;

import app.core.Graphics;
import app.core.NamedList;
import app.game.MainGameView;
import game.GameMath;
import game.LineSegment;
import game.Particle;
import game.SpriteFrame;
import game.buff.ActionHandler;
import game.buff.ActionRequest;
import game.entity.AutoPlayer;
import game.entity.Player;
import ui2.GameScreen;

public class EffectView extends Camera
{
    public static int[][] colorPalettes = {{-466912, -479160, -1}, {-9732096, -4133256, -1}, {-14369793, -4790017, -1}};
    int delayTicks;
    int[] extraValues;
    int[][] frameSequenceGroups;
    int[] angles;
    int subState;
    int[] colors;
    byte mode2 = 0;
    NamedList particles = new NamedList();
    NamedList debris = new NamedList();
    int bulletCount = 0;
    int bonusCount = 0;
    boolean active2 = true;
    int burstCount = 0;
    int cooldown2 = 0;
    int startDelay;
    long startTime;
    Player target2;

    private void initBurst()
    {
        frameLayer = mode2 == 1 ? new SpriteFrame(107, 50, 54, 38, 41) : new SpriteFrame(108, 38, 38, 32, 32);
        shadowLayer = new SpriteFrame(110, 5, 5);
        bodyLayer = new SpriteFrame(109, 9, 9);
        layerIndex = 30;
        step = 2;
        for(int i = 0; i < 30; i++){
            Particle p = new Particle(posX + GameMath.randomNonZero(3), posY + GameMath.randomNonZero(3));
            p.vx = GameMath.randomNonZero(5);
            p.vy = GameMath.randomNonZero(5) - 5;
            p.phase = GameMath.randomBelow(4);
            // frameCount is read here without being set in this method, so it still holds whatever
            // value it had before.
            p.frame = GameMath.randomBelow(frameCount == 1 ? shadowLayer.frameCount : mode2 + 2);
            particles.add(p);

        }
    }

    private void initPulse(){
        // mode2 1 and 2 force the variant, and any other value picks one at random. Only variant 1
        // staggers particles with a delay.
        frameCount = mode2 == 1 ? 1 : mode2 == 2 ? 0 : GameMath.randomBelow(2);
        if(frameCount == 0){
            frameLayer = new SpriteFrame(108, 38, 38, 32, 32);
            shadowLayer = new SpriteFrame(110, 5, 5);
            bodyLayer = new SpriteFrame(109, 9, 9);
        } else {
            frameLayer = new SpriteFrame(113, 25, 25);
            shadowLayer = new SpriteFrame(221, 5, 5, 4);
            bodyLayer = new SpriteFrame(220, 9, 9, 4);
        }
        layerIndex = 30;
        step = 2;
        for(int i = 0; i < 30; i++){
            Particle p = new Particle(posX + GameMath.randomNonZero(3), posY + GameMath.randomNonZero(3));
            p.vx = GameMath.randomNonZero(6);
            p.vy = GameMath.randomNonZero(5) - 7;
            p.phase = GameMath.randomBelow(4);
            if(frameCount == 1){
                p.delay = GameMath.randomBelow(9);
            }
            p.frame = GameMath.randomBelow(3);
            particles.add(p);

        }
    }

    private void initMode(){
        // Any frameCount other than 1 or 2 falls through to the last layer set.
        frameCount = mode2 == 0 ? GameMath.randomBelow(3) : mode2;
        if(frameCount == 1){
            frameLayer = new SpriteFrame(19, 5);
            shadowLayer = new SpriteFrame(110, 5, 5);
            bodyLayer = new SpriteFrame(109, 9, 9);
        } else if(frameCount == 2){
            frameLayer = new SpriteFrame(50, 3);
            shadowLayer = new SpriteFrame(109, 9, 9);
            bodyLayer = new SpriteFrame(220, 9, 9, 4);
        } else {
            frameLayer = new SpriteFrame(113, 25, 25);
            shadowLayer = new SpriteFrame(221, 5, 5, 4);
            bodyLayer = new SpriteFrame(51, 9, 9);
        }
        layerIndex = 30;
        step = 2;
        for(int i = 0; i < 30; i++){
            Particle p = new Particle(posX + GameMath.randomNonZero(3), posY + GameMath.randomNonZero(3));
            p.vx = GameMath.randomNonZero(6);
            p.vy = GameMath.randomNonZero(5) - 7;
            p.phase = GameMath.randomBelow(4);
            if(frameCount == 1){
                p.delay = GameMath.randomBelow(9);
            }
            p.frame = GameMath.randomBelow(3);
            particles.add(p);

        }
    }

    private void initScatter2(){
        // Logged-in sessions reset instead of spawning.
        if(!MainGameView.isLoggedIn()){
            step = 2;
            frameLayer = new SpriteFrame(48, 12, 11);
            shadowLayer = new SpriteFrame(30, 38, 38);
            layerIndex = GameMath.randomInRange(12, 16);
            int j = GameMath.randomInRange(3, 7);
            for(int i = 0; i < j; i++){
                Particle p = new Particle();
                p.x = posX + GameMath.randomNonZero(5);
                p.y = posY + GameMath.randomNonZero(7);
                p.frame = GameMath.randomBelow(frameLayer.frameCount);
                p.heading = GameMath.randomBelow(2);
                p.vy = -GameMath.randomInRange(6, 9);
                p.vx = GameMath.randomInRange(1, 4);
                // Even-numbered particles head left and odd ones head right.
                if(i % 2 == 0){
                    p.vx = -p.vx;
                }
                particles.add(p);
            }

        } else {
            reset2();
        }
    }

    private void initBarrage(){
        velX = -10;
        if(side == 2){
            velX = 10;
        }
        frameLayer = new SpriteFrame(mode2 == 1 ? 423 : 322, 32, 60);
        step = 1;
        layerIndex = 12;
        // Only mode2 0 and 1 spawn particles. Any other value leaves the list empty.
        if(mode2 == 0){
            for(int i = 0; i < 3; i++){
                // The rows are 15 apart and each row is pushed 6 further back along the facing.
                Particle p = new Particle(posX, posY - 15 + i * 15);
                p.x = side == 2 ? p.x - i * 6 : p.x + i * 6;
                p.life = 12;
                particles.add(p);
                int x = p.x;
                int y = p.y;
                x = side == 2 ? x + 10 : x - 10;
                // The trail runs velX * 12 ahead, the distance a particle with life 12 travels,
                // which is 120 pixels.
                GameScreen.addEffectWide2((short)62, 0, x, y - 17, x + velX * 12, y - 17, side, partner);
            }
        } else if(mode2 == 1){
            for(int i = 0; i < 4; i++){
                Particle p = new Particle(posX, posY - 21 + i * 14);
                p.x = side == 2 ? p.x - i * 6 : p.x + i * 6;
                p.life = 12;
                particles.add(p);
                int x = p.x;
                int y = p.y;
                x = side == 2 ? x + 10 : x - 10;
                GameScreen.addEffectWide2((short)62, 0, x, y - 17, x + velX * 12, y - 17, side, partner);
            }
        }
    }

    private void initBossIntro()
    {
        GameScreen.spawnParticles();
        ActionRequest a = new ActionRequest((short)9999, (short)265);
        target2.actionState = 2;
        target2.action = new ActionHandler(a, target2, null);
        if(target2 == GameScreen.mainPlayer)
        {
            AutoPlayer.autoAttackEnabled = false;
        }
        frameLayer = new SpriteFrame(396, 20, 20);
        shadowLayer = new SpriteFrame(393, 110, 110);
        bodyLayer = new SpriteFrame(394, 126, 41);
        headLayer = new SpriteFrame(395, 69, 32);
        timeStamp = MainGameView.currentTime;
        layerIndex = 190;
        // The centre is saved in mode and sizeX before posX and posY are shifted. spawnFan uses it
        // as the ray origin, so moving these lines below the shifts would move the fan.
        mode = posX;
        sizeX = posY + 24;
        posX -= 30;
        posY -= 60;
        velY = -2;
        velX = 0;
        GameScreen.addEffectFull((short)163, 0, target2.x, target2.y, target2.destX, target2.destY, (byte)0, target2);
    }

    private void spawnSparks2(){
        frameLayer = new SpriteFrame(388, 8, 7, 4);
        for(int i = 0; i < 4; i++){
            Particle p = new Particle();
            p.x = target2.x + GameMath.randomNonZero(5);
            // Particles stack 10 apart. frameCounter % 5 * 3 adds 0 to 12 so successive bursts
            // don't overlap.
            p.y = target2.y - target2.height + 3 + i * 10 + GameMath.randomNonZero(3) + (MainGameView.frameCounter % 5 * 3);
            p.vx = -(GameMath.randomBelow(2) + 2);
            p.heading = 0;
            if(target2.moveDir == 0){
                p.vx = (GameMath.randomBelow(2) + 2);
                p.heading = 2;
            }
            // The particle starts four ticks along its path.
            p.x += p.vx * 4;
            if(GameMath.randomBelow(4) == 0){
                p.frame = GameMath.randomBelow(4);
            } else {
                p.frame = GameMath.randomBelow(2) + 2;
            }
            p.vy = -1;
            particles.add(p);
        }
        layerIndex = 17;
        if(GameMath.randomBelow(5) != 0){
            counter = -1;
        }
    }

    private void initPattern(){
        frameLayer = new SpriteFrame(388, 8, 7, 4);
        shadowLayer = new SpriteFrame(389, 11, 11, 2);
        frameCount = GameMath.randomBelow(2);
        frameSequenceGroups = (new int[][] {
            new int[] { 1, 1, 1, 1, 0, 1, 0, 1, 1, 1, 1, 1, 0, 1, 0, 1 }, new int[] { 1, 1, 1, 1, 0, 1, 0, 1 }, new int[] { 1, 1, 1, 0, 1, 0, 1, 1, 1, 0, 1, 0, 1 }, new int[] { 1, 1, 1, 0, 1, 0, 1, 1, 1, 0, 
                    1, 0, 1, 1, 1, 0, 1, 0, 1, 1, 1, 0, 1, 0, 1 }
        });
        posX = target2.x + GameMath.randomNonZero(10);
        posY = target2.y - target2.height / 2 - GameMath.randomBelow(10);
        velY = -2;
        velX = GameMath.randomNonZero(3);
        bulletCount = GameMath.randomBelow(6) - 3;
        // The chosen group's length sets both delayTicks and the lifetime. The groups have 16, 8,
        // 13 and 25 entries, so group 0 lives 41 ticks.
        bonusCount = GameMath.randomBelow(frameSequenceGroups.length);
        int[] frameIndices = frameSequenceGroups[bonusCount];
        delayTicks = frameIndices.length;
        layerIndex = frameIndices.length + 25;
        // One time in five counter becomes -1. spawnSparks2 does the reverse and sets it four
        // times in five.
        if(GameMath.randomBelow(5) == 0){
            counter = -1;
        }
    }

    private void spawnRing(){
        layerIndex = 25;
        scale = 5;
        for(int i = 0; i < 16; i++){
            Particle p = new Particle();
            // Positions are kept multiplied by 1000 so the trig-scaled velocities can move them by
            // fractions of a pixel.
            p.x = posX * 1000;
            p.y = posY * 1000;
            // i * 22.5 is truncated to whole degrees: 0, 22, 45, 67, 90 and so on. That spaces 16
            // particles around a full turn.
            int j = (i * 225) / 10;
            // The horizontal speed is doubled, so the ring spreads twice as wide as it is tall.
            p.vx = GameMath.cos(j) * 2 * scale;
            p.vy = GameMath.sin(j) * 1 * scale;
            p.phase = 0;
            particles.add(p);

        }
    }

    private void initFacing(){
        rate = side == 2 ? -1 : 1;
        frameLayer = new SpriteFrame(274, 23, 74, 3);
        frameCount = 0;
        velX = rate * 12;
        // mode keeps the spawn x. posX starts 24 behind it and then moves 12 per tick in the
        // facing direction.
        mode = posX;
        posX -= rate * 24;
        layerIndex = 20;
        if(mode2 == 1){
            shadowLayer = new SpriteFrame(273, 24, 24, 4);
            frameCount = 1;
        }
        // The plain variant runs 23 frames. The variant with shadowLayer runs 20 frames and uses
        // frames up to 4.
        if(frameCount == 0){
            frameHistory = new int[] { 
                1, 0, 1, 0, 1, 0, 0, 1, 1, 2, 
                2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 
                2, 2, 2
            };
        } else {
            frameHistory = new int[] { 
                1, 0, 1, 0, 1, 0, 0, 1, 2, 2, 
                3, 3, 4, 4, 4, 4, 4, 4, 4, 4
            };
        }
    }

    private void initChase2(){
        frameLayer = new SpriteFrame(302, 16);
        layerIndex = 40;
        scale = 8;
        posY = partner.y - partner.height / 2 + 6;
        frameCount = mode2 % 10;
        partner.pose = 33;
        // The effect and partner face the target. posX is nudged 10 toward that side.
        if(target2.x < partner.x){
            side = 0;
            partner.facing = 0;
            posX -= 10;
        } else {
            side = 2;
            partner.facing = 2;
            posX += 10;
        }
        int j = target2.x - posX;
        int k = target2.y - 10 - posY;
        fillScale(j, k, null);
        // fillScale may leave layerIndex at zero or below. Clamping to 1 keeps the angles array
        // non-empty for the write to angles[0].
        if(layerIndex <= 0){
            layerIndex = 1;
        }
        // rises by 3 up to the middle, then falls back by 3 without going below 0
        angles = new int[layerIndex];
        angles[0] = 3;
        int l = angles.length / 2;
        // With 5 entries this gives 3, 6, 9, 6, 3. With 8 entries it gives 3, 6, 9, 12, 15, 12, 9,
        // 6.
        for(int i = 1; i < angles.length; i++){
            if(i <= l){
                angles[i] = angles[i - 1] + 3;
            } else {
				angles[i] = angles[i - 1] - 3;
				if(angles[i] < 0){
					angles[i] = 0;
				}
            }
        }
    }

    private void initRandomField(){
        frameLayer = new SpriteFrame(302, 16);
        layerIndex = GameMath.randomInRange(10, 16);
        // Positions and velocities share a ×100 fixed point, so 200 to 500 is 2 to 5 pixels per
        // tick.
        posX *= 100;
        posY *= 100;
        velX = GameMath.randomSigned(200, 500);
        velY = -GameMath.randomInRange(400, 600);
        scale = 50;
        // Only the last decimal digit of mode2 selects the frame set.
        frameCount = mode2 % 10;
    }

    private void initWarp(){
        frameLayer = new SpriteFrame(302, 16);
        shadowLayer = new SpriteFrame(192, 25, 25);
        bodyLayer = new SpriteFrame(303, 49, 25);
        layerIndex = 40;
        posX *= 100;
        posY *= 100;
        velX = GameMath.randomSigned(100, 300);
        velY = -GameMath.randomInRange(600, 700);
        scale = 50;
        frameCount = mode2 % 10;
    }

    private void spawnPair(){
        frameLayer = new SpriteFrame(78, 22, 28);
        int i = GameMath.randomSigned(1, 4);
        Particle p = new Particle(posX, posY);
        p.vx = i;
        p.vy = -3;
        p.life = GameMath.randomInRange(7, 12);
        particles.add(p);
        Particle p2 = new Particle(posX, posY);
        p2.vx = -i;
        p2.vy = 3;
        p2.life = GameMath.randomInRange(7, 12);
        particles.add(p2);
        // mode2 1 adds the mirrored diagonal pair, which lives a few ticks longer.
        if(mode2 == 1){
            p2 = new Particle(posX, posY);
            p2.vx = -i;
            p2.vy = -3;
            p2.life = GameMath.randomInRange(10, 14);
            particles.add(p2);
            p2 = new Particle(posX, posY);
            p2.vx = i;
            p2.vy = 3;
            p2.life = GameMath.randomInRange(10, 14);
            particles.add(p2);
        }
    }

    private void spawnFan(int minSpeed, int minDist, int maxDist, int variants, int count)
    {
        // A tickCount of -1 wipes earlier rays so a new fan doesn't add to the old one.
        if(tickCount == -1){
            particles.clear();
        }
        colors = new int[count];
        // This keeps the distance range non-empty when both bounds are equal or reversed.
        if(maxDist <= minDist){
            maxDist = minDist + 1;
        }
        // Half the rays pick any of the three colours and the rest always take index 2. That makes
        // index 2 come up about two times in three.
        for(int i = 0; i < count; i++){
            if(GameMath.randomBelow(2) == 0){
                // cooldown2 selects the palette row, so it has to stay within 0..2.
                colors[i] = colorPalettes[cooldown2][GameMath.randomBelow(3)];
            } else {
                colors[i] = colorPalettes[cooldown2][2];
            }
        }
        // Each of the count sectors splits the half turn evenly and keeps 5 degrees clear at both
        // edges. With count 4 the sectors are 45 wide, so k = 1 draws from 50 to 85.
        for(int k = 0; k < count; k++){
            LineSegment l = new LineSegment();
            int halfTurn = 360 / 2;
            int sectorStart = (halfTurn / count) * k;
            int angleMin = sectorStart + 5;
            int angleMax = (halfTurn / count) + sectorStart - 5;
            // Sectors narrower than 10 degrees leave no room. With count 20 the width is 9, giving
            // angleMin 9k+5 and angleMax 9k+4, so the range is widened to 9k+5..9k+6.
            if(angleMax <= angleMin){
                angleMax = angleMin + 1;
            }
            int dist = GameMath.randomInRange(minDist, maxDist);
            int speed = GameMath.randomInRange(minSpeed, minSpeed + 3);
            int angle = GameMath.randomInRange(angleMin, angleMax);
            int length = GameMath.randomInRange(13, 23);
            if(count == 8){
                length = GameMath.randomInRange(50, 70);
            }
            boolean flag = false;
            if(GameMath.randomBelow(4) == 0){
                flag = true;
            }
            angle = GameMath.normalizeAngle(angle % 360);
            // Both ends sit on the same line out from the centre (mode, sizeX). x1/y1 is
            // dist+length away and x2/y2 is length away.
            int x1 = mode - (dist + length) * GameMath.sin(angle);
            int y1 = sizeX - (dist + length) * GameMath.cos(angle);
            int x2 = mode - length * GameMath.sin(angle);
            int y2 = sizeX - length * GameMath.cos(angle);
            // The velocity has the opposite sign to the offset from the centre, so it points back
            // toward it.
            int vx = speed * GameMath.sin(angle);
            int vy = speed * GameMath.cos(angle);
            l.set(x1, y1, x2, y2, vx, vy, flag);
            if(variants > 1){
                l.variant = GameMath.randomBelow(variants);
            }
            particles.add(l);
            // a second ray roughly opposite the first one
            l = new LineSegment();
            // The first ray only covers 0 to 180 degrees. Its partner lies 180 degrees away, give
            // or take 2 to 5, so together the pair covers the whole turn.
            int opposite = GameMath.randomSigned(2, 5) + 180;
            opposite = GameMath.normalizeAngle((angle + opposite) % 360);
            x1 = mode - (dist + length) * GameMath.sin(opposite);
            y1 = sizeX - (dist + length) * GameMath.cos(opposite);
            x2 = mode - length * GameMath.sin(opposite);
            y2 = sizeX - length * GameMath.cos(opposite);
            vx = speed * GameMath.sin(opposite);
            vy = speed * GameMath.cos(opposite);
            l.set(x1, y1, x2, y2, vx, vy, flag);
            if(variants > 1){
                l.variant = GameMath.randomBelow(variants);
            }
            particles.add(l);

        }
    }

    private void reset(){}

    private void initTimed(){
        frameLayer = new SpriteFrame(283, 22, 28);
        shadowLayer = accum == 140 ? new SpriteFrame(78, 22, 28) : new SpriteFrame(78, 22, 28, 5);
        posX += GameMath.randomNonZero(5);
        posY += GameMath.randomNonZero(5);
        Particle p = new Particle(posX + GameMath.randomNonZero(3), posY + GameMath.randomNonZero(3));
        p.frame = 0;
        particles.add(p);
        Particle p2 = new Particle(posX + GameMath.randomNonZero(3), posY + GameMath.randomNonZero(3));
        p2.frame = 1;
        particles.add(p2);
        layerIndex = GameMath.randomInRange(8, 20);
    }

    private void initCluster(){
        frameLayer = new SpriteFrame(51, 9, 9);
        shadowLayer = new SpriteFrame(52, 5, 5);
        int i = GameMath.randomInRange(25, 40);
        for(int j = 0; j < i; j++){
            Particle p = new Particle(posX + GameMath.randomNonZero(6), posY + GameMath.randomNonZero(6));
            p.life = GameMath.randomInRange(20, 30);
            p.vx = GameMath.randomSigned(1, 6);
            p.vy = GameMath.randomSigned(1, 6);
            p.frame = GameMath.randomBelow(3);
            particles.add(p);
        }
    }

    private void initOrbit()
    {
        colors = (new int[] { 
				-1436848, -2322885, -462555, -12913881, -14176781, -15437743, -3595841
        });
        scale = 40;
        layerIndex = 20;
        counter = -1;
        int i = 270;
        for(int j = 0; j < 5; j++){
            Particle p = new Particle();
            p.heading = i;
            // Dividing by 1000 matches spawnRing's scaling of the same trig values. Five particles
            // 72 degrees apart from 270 fill exactly one turn with radius scale.
            p.x = GameMath.cos(GameMath.normalizeAngle(p.heading)) * scale / 1000 + posX;
            p.y = GameMath.sin(GameMath.normalizeAngle(p.heading)) * scale / 1000 + posY;
            particles.add(p);
            i += 72;
        }
        if(accum == 155){
            frameLayer = new SpriteFrame(220, 9, 9, 4);
        }
    }

    private void draw(Graphics g){
        // frame 1 while starting, fading frames over the last ticks
        int i = 0;
        if(tickCount < 2){
            i = 1;
        } else if(tickCount > layerIndex - 4){
            // With layerIndex 20, ticks 17 and 18 give frame 1 and ticks 19 and 20 give frame 2.
            // Earlier ticks stay on frame 0.
            i = 2 - (layerIndex - tickCount) / 2;
        }
        // Each frameCount value selects its own row of three frames.
        frameLayer.drawGrid(i + frameCount * 3, posX, posY, side, 3, g);
    }

}
