/*
 * Runs an actor that boards and leaves boats through four numbered states, and also wanders when
 * idle and fires periodic actions at nearby players. enterState sets the target: states 1 and 3
 * take it from the matching Boat in GameScreen.boatObjects, while states 2 and 4 take the given
 * coordinates, place the actor 80 pixels to their left and give it a new Boat. updateState is
 * called once per tick and sends work to one update method per state. Phase 0 of each walks up to
 * the target and then glides in steps with moveState 5; phase 1 either walks back or drifts away
 * and is marked removed. Actions are queued in actionQueue as ActionTask objects.
 */
package game.entity;

import app.core.NamedList;
import app.data.GameConfig;
import app.game.MainGameView;
import app.ui.MenuItem2;
import game.GameMath;
import game.buff.ActionHandler;
import game.buff.ActionRequest;
import game.buff.ActionTask;
import ui2.GameScreen;

public class PlayerActor extends Player
{
    /**
     * replaceAction appends ActionTask objects here.
     */
    public NamedList actionQueue = new NamedList();
    /**
     * Set to 2 together with direction when a glide starts, and cast to byte as the animation kind
     * of the Boat built in states 2 and 4.
     */
    public int animKind;
    public byte animSpeed;
    public int attackOffset;
    /**
     * Reset by enterState. In phase 0 it is a walking timeout (10 ticks for state 2, more than 40
     * for states 1 and 3); in phase 1 it drives the 20 and 50 tick schedule.
     */
    public int moveCounter;
    public int moveFlag;
    public int phase;
    /**
     * Action ids cycled through by spawnIndex in updateIdle; while this is null the auto-action
     * branch never runs.
     */
    public short[] routeIds;
    /**
     * Current step of a glide; the update methods turn it into waitTicks and end phase 0 at step 5
     * (states 2 and 4) or step 6 (states 1 and 3).
     */
    public int stepIndex;
    /**
     * Six rows of three pairs, indexed as [row][pair][0 or 1].
     */
    public static short[][][] cellSizes =
    {
        {
            {
                4,
                11
            },
            {
                16,
                10
            },
            {
                24,
                10
            }
        },
        {
            {
                9,
                9
            },
            {
                16,
                7
            },
            {
                23,
                8
            }
        },
        {
            {
                11,
                9
            },
            {
                20,
                8
            },
            {
                16,
                7
            }
        },
        {
            {
                7,
                9
            },
            {
                15,
                13
            },
            {
                24,
                10
            }
        },
        {
            {
                11,
                11
            },
            {
                16,
                9
            },
            {
                21,
                12
            }
        },
        {
            {
                10,
                11
            },
            {
                17,
                10
            },
            {
                23,
                12
            }
        }
    };
    public NamedList allInfoList = new NamedList("MainPlayer.vecAllInfo");
    public NamedList allInfoPartyList = new NamedList("MainPlayer.vecAllInfoParty");
    public int shotCount = 0;
    public int burstCount = 0;
    public int spawnDelay;
    public int respawnCount;
    public int idleTicks;
    /**
     * Index in routeIds of the next action id; it wraps to 0 after the last entry.
     */
    public int spawnIndex;
    /**
     * Counts updateState calls since the last enterState or boat drop; expireState acts only after
     * it passes 120.
     */
    public int stateTicks;
    
    /**
     * Returns null while the map is not loaded, so callers must check for null.
     */
    public MenuItem2 getStage()
    {
        return MainGameView.map.isLoaded() ? GameScreen.moveButton : null;
    }
    
    @Override
    public void resetMovement()
    {
        // Zero velocity with the destination set to the current position stops the actor in place.
        // moveState 2 (set by startAction) and 4 keep their value and moveFlag; any other
        // moveState goes back to 0.
        dx = dy = 0;
        destX = x;
        destY = y;
        if(moveState != 2 && moveState != 4)
        {
            moveFlag = 0;
            moveState = 0;
        }
    }
    
    public void expireState()
    {
        // Acts only while a boat is held, gameMode is not 4 and the state is more than 120 ticks
        // old. States 1 and 3 remove the actor; states 2 and 4 drop the boat and restart the tick
        // count. state becomes 0 in every case, including values outside 1 to 4.
        if(boat != null && GameConfig.gameMode != 4 && stateTicks > 120)
        {
            switch(state)
            {
            case 1:
            case 3:
                markRemoved();
                break;

            case 2:
            case 4:
                setStance(7, 7);
                boat = null;
                stateTicks = 0;
                break;
            }
            state = 0;
        }
    }
    
    @Override
    public void enterState(byte newState, int targetX, int targetY)
    {
        state = newState;
        moveCounter = 0;
        target = null;
        phase = 0;
        // Zeroing matters: states 1 and 3 later read a zero coordinate as meaning no matching boat
        // was found.
        this.targetX = 0;
        this.targetY = 0;
        stateTicks = 0;
        switch(newState)
        {
        case 1:
            for(int i = 0; i < GameScreen.boatObjects.size(); i++)
            {
                final Boat b = (Boat)GameScreen.boatObjects.get(i);
                if(b.id == id)
                {
                    // The boat position is shifted by deckHalfWidth, subtracted when facing is 2
                    // and added otherwise. For example, b.x 300 with half width 20 gives 280 when
                    // facing 2 and 320 otherwise.
                    this.targetX = b.x - (b.facing == 2 ? b.deckHalfWidth : -b.deckHalfWidth);
                    this.targetY = b.y;
                    break;
                }
            }
            // A boat lying exactly on x or y 0 is also treated as missing, and the actor is
            // removed.
            if(this.targetX == 0 || this.targetY == 0)
            {
                markRemoved();
                state = 0;
                return;
            }
            aimBehindTarget();
            break;
            
        case 2:
            this.targetX = targetX;
            this.targetY = targetY;
            // The starting spot is saved; phase 1 of updateApproach and updateFlee walks back to
            // it.
            prevX = x;
            prevY = y;
            y = targetY;
            // The actor jumps 80 pixels left of the target on the same row; target (500, 200) puts
            // it at (420, 200).
            x = targetX - 80;
            (boat = new Boat(id, x, y, 0, (byte)animKind)).setAnimation(animFrames, animSpeed);
            aimAtDestination();
            // Only the first listed boat with this id is removed. Both exits set stance 3 and
            // actionState 4; the early return just stops the scan.
            for(int j = 0; j < GameScreen.boatObjects.size(); j++)
            {
                final Boat b = (Boat)GameScreen.boatObjects.get(j);
                if(b.id == id)
                {
                    GameScreen.boatObjects.remove(b);
                    setStance(3, 3);
                    actionState = 4;
                    return;
                }
            }
            setStance(3, 3);
            actionState = 4;
            break;
            
        case 3:
            for(int j = 0; j < GameScreen.boatObjects.size(); j++)
            {
                final Boat b = (Boat)GameScreen.boatObjects.get(j);
                if(b.id == id)
                {
                    this.targetX = b.x - (b.facing == 2 ? b.deckHalfWidth : -b.deckHalfWidth);
                    this.targetY = b.y;
                    break;
                }
            }
            if(this.targetX == 0 || this.targetY == 0)
            {
                markRemoved();
                state = 0;
                break;
            }
            aimBehindTarget();
            break;
            
        case 4:
            this.targetX = targetX;
            this.targetY = targetY;
            prevX = x;
            prevY = y;
            y = targetY;
            x = targetX - 80;
            // Same steps as state 2; aimAtDestination only copies targetX/targetY, so doing it
            // before building the boat changes nothing.
            aimAtDestination();
            (boat = new Boat(id, x, y, 0, (byte)animKind)).setAnimation(animFrames, animSpeed);
            for(int j = 0; j < GameScreen.boatObjects.size(); j++)
            {
                final Boat b = (Boat)GameScreen.boatObjects.get(j);
                if(b.id == id)
                {
                    GameScreen.boatObjects.remove(b);
                    setStance(3, 3);
                    actionState = 4;
                    return;
                }
            }
            setStance(3, 3);
            actionState = 4;
        }
    }
    
    @Override
    public void startAction(ActionRequest action, NamedList targetList)
    {
        // moveState 2 is set last, after refreshAction, and resetMovement keeps it.
        actionHandler = new ActionHandler(action, this, targetList);
        refreshAction();
        moveState = 2;
    }
    
    public void aimAtDestination()
    {
        destX = targetX;
        destY = targetY;
    }
    
    /**
     * State 1 aims 24 left of the target with y minus 12; state 3 aims 24 left with y plus 12. Any
     * other state leaves the destination unchanged.
     */
    public void aimBehindTarget()
    {
        switch(state)
        {
        case 1:
            destX = targetX - 24;
            destY = targetY - 12;
            break;

        case 3:
            destX = targetX - 24;
            destY = targetY + 12;
            return;
        }
    }
    
    public void setTarget(int x, int y)
    {
        destX = x;
        destY = y;
    }
    
    /**
     * State 2 handler. It walks until within 72 of the target or for 10 ticks, then glides
     * downward with dy 6. Wait per step: 0→5, 1→10, 2 and 3→12, 4→12-5=7; step 5 stops it and
     * heads back to prevX/prevY. Phase 1 ends the state within 48 of that spot.
     */
    public void updateApproach()
    {
        switch(phase)
        {
        case 0:
            if(moveState == 5)
            {
                if(stepIndex == 5)
                {
                    waitTicks = moveState = dx = dy = 0;
                    phase = 1;
                    setStance(7, 7);
                    setTarget(prevX, prevY);
                }
                else if(stepIndex < 2)
                {
                    waitTicks = (stepIndex + 1) * 5;
                }
                else if(stepIndex == 2 || stepIndex == 3)
                {
                    waitTicks = 12;
                }
                else if(stepIndex <= 3)
                {
                    break;
                }
                else
                {
                    waitTicks = 12 - (stepIndex - 3) * 5;
                }
            }
            else if(target == null)
            {
                moveCounter++;
                if(Player.distance(x, y, targetX, targetY) <= 72 || moveCounter >= 10)
                {
                    stepIndex = 0;
                    moveState = 5;
                    animKind = direction = 2;
                    dx = 0;
                    dy = 6;
                    if(boat != null)
                    {
                        // The boat goes to the shared list, and the null field stops expireState
                        // from acting on this actor.
                        GameScreen.addBoatObject(boat, true);
                        boat = null;
                    }
                }
            }
            break;
            
        case 1:
            if(target == null && Player.distance(x, y, prevX, prevY) <= 48)
            {
                state = 0;
                return;
            }
            break;
        }
    }
    
    /**
     * State 4 handler. Like updateApproach, but the glide starts only within 48 of the target with
     * no timeout, and moves upward with dy -12.
     */
    public void updateFlee()
    {
        switch(phase)
        {
        case 0:
            if(moveState == 5)
            {
                if(stepIndex < 2)
                {
                    waitTicks = (stepIndex + 1) * 5;
                }
                else if(stepIndex == 2 || stepIndex == 3)
                {
                    waitTicks = 12;
                }
                else if(waitTicks > 3)
                {
                    waitTicks = 12 - (stepIndex - 3) * 5;
                }
                // Checked after the wait calculation so that step 5 overrides it with zero and
                // switches to phase 1.
                if(stepIndex == 5)
                {
                    waitTicks = moveState = dx = dy = 0;
                    phase = 1;
                    setStance(7, 7);
                    setTarget(prevX, prevY);
                }
            }
            else if(target == null && Player.distance(x, y, targetX, targetY) <= 48)
            {
                stepIndex = 0;
                moveState = 5;
                animKind = direction = 2;
                dx = 0;
                dy = -12;
                if(boat != null)
                {
                    GameScreen.addBoatObject(boat, true);
                    boat = null;
                }
            }
            break;
            
        case 1:
            if(target == null && Player.distance(x, y, prevX, prevY) <= 48)
            {
                state = 0;
                return;
            }
            break;
        }
    }
    
    /**
     * State 1 handler. It walks until within 48 or more than 40 ticks, then glides with steps of
     * one sixth of the remaining offset. In phase 1 it aims 120 pixels right at tick 20 and is
     * removed at tick 50.
     */
    public void updateFollow()
    {
        switch(phase)
        {
        case 0:
            if(moveState == 5)
            {
                if(stepIndex < 2)
                {
                    waitTicks = (stepIndex + 1) * 5;
                }
                else if(stepIndex == 2 || stepIndex == 3)
                {
                    waitTicks = 12;
                }
                else if(stepIndex > 3)
                {
                    waitTicks = 12 - (stepIndex - 3) * 5;
                }
                if(stepIndex == 6)
                {
                    final int n = targetX;
                    // Snapping position and destination to the target absorbs the remainder lost
                    // to integer division, for example 100→161 gives dx 10 and stops 1 short after
                    // six steps.
                    x = n;
                    destX = n;
                    final int targetY2 = targetY;
                    y = targetY2;
                    destY = targetY2;
                    waitTicks = moveState = dx = dy = 0;
                    phase = 1;
                    setStance(3, 3);
                    for(int i = 0; i < GameScreen.boatObjects.size(); i++)
                    {
                        final Boat b = (Boat)GameScreen.boatObjects.get(i);
                        if(b.id == id)
                        {
                            // The matching boat is hidden and held by the actor. If none is found
                            // and no boat was already held, the actor is removed.
                            final boolean invisible = false;
                            b.visible = invisible;
                            boat = b;
                            break;
                        }
                    }
                    if(boat == null)
                    {
                        markRemoved();
                    }
                }
                // Runs on every glide tick, so direction stays 2 until phase 0 ends.
                animKind = direction = 2;
            }
            else
            {
                moveCounter++;
                if(target == null && (Player.distance(x, y, targetX, targetY) <= 48 || moveCounter > 40))
                {
                    // Integer division: going from (100, 50) to (160, 80) gives dx 10 and dy 5.
                    dx = (targetX - x) / 6;
                    dy = (targetY - y) / 6;
                    stepIndex = 0;
                    moveState = 5;
                    animKind = direction = 2;
                    moveCounter = 0;
                }
            }
            break;
            
        case 1:
            moveCounter++;
            if(moveCounter == 20)
            {
                setTarget(x + 120, y);
            }
            if(moveCounter == 50)
            {
                markRemoved();
                return;
            }
            break;
        }
    }
    
    /**
     * stateTicks grows on every call, including state 0, which runs no handler.
     */
    public void updateState()
    {
        switch(state)
        {
        case 1:
            updateFollow();
            break;

        case 2:
            updateApproach();
            break;

        case 3:
            updateReturn();
            break;

        case 4:
            updateFlee();
            break;
        }
        stateTicks++;
    }
    
    /**
     * State 3 handler. The same flow as updateFollow, but the glide starts within 72 of the target
     * instead of 48.
     */
    public void updateReturn()
    {
        switch(phase)
        {
        case 0:
            if(moveState == 5)
            {
                if(stepIndex < 2)
                {
                    waitTicks = (stepIndex + 1) * 5;
                }
                else if(stepIndex == 2 || stepIndex == 3)
                {
                    waitTicks = 12;
                }
                else if(waitTicks > 3)
                {
                    waitTicks = 12 - (stepIndex - 3) * 5;
                }
                if(stepIndex == 6)
                {
                    // Snaps only the position; destX/destY keep their last value, unlike
                    // updateFollow.
                    x = targetX;
                    y = targetY;
                    waitTicks = moveState = dx = dy = 0;
                    phase = 1;
                    setStance(3, 3);
                    for(int i = 0; i < GameScreen.boatObjects.size(); i++)
                    {
                        final Boat b = (Boat)GameScreen.boatObjects.get(i);
                        if(b.id == id)
                        {
                            final boolean invisible = false;
                            b.visible = invisible;
                            boat = b;
                            break;
                        }
                    }
                    if(boat == null)
                    {
                        markRemoved();
                    }
                }
                animKind = direction = 2;
            }
            else
            {
                moveCounter++;
                if(target == null && (Player.distance(x, y, targetX, targetY) <= 72 || moveCounter > 40))
                {
                    dx = (targetX - x) / 6;
                    dy = (targetY - y) / 6;
                    stepIndex = 0;
                    moveState = 5;
                    animKind = direction = 2;
                    moveCounter = 0;
                }
            }
            break;
            
        case 1:
            moveCounter++;
            if(moveCounter == 20)
            {
                setTarget(x + 120, y);
            }
            if(moveCounter == 50)
            {
                markRemoved();
                return;
            }
        }
    }
    
    public void updateIdle()
    {
        // attackOffset shifts which frames qualify for each actor. On those frames there is a 1 in
        // 3 chance to pick a random wander point, but only with no running action (moveState 2)
        // and no pendingAction.
        if((MainGameView.frameCounter + attackOffset) % 75 == 0 && GameMath.randomBelow(3) == 0 && moveState != 2 && pendingAction == null)
        {
            final int pointIndex = GameMath.randomBelow(Player.wanderPoints.length);
            destX = Player.wanderPoints[pointIndex][0];
            destY = Player.wanderPoints[pointIndex][1];
        }
        else if(++idleTicks > 80 && routeIds != null)
        {
            // The count resets even when no player is in range, so the next search comes after
            // another 81 counted ticks.
            idleTicks = 0;
            destY = y;
            destX = x;
            NamedList enemies = null;
            for(int i = 0; i < GameScreen.players.size(); i++)
            {
                final Player candidate = (Player)GameScreen.players.get(i);
                // Only the first kind-1 player in range is targeted; the list is new each time and
                // holds one entry.
                if(Player.distance(x, y, candidate.x, candidate.y) < AutoPlayer.attackRange && candidate.kind == 1)
                {
                    if(enemies == null)
                    {
                        enemies = new NamedList();
                    }
                    final SpriteData item = new SpriteData(candidate.id, candidate.kind);
                    // Offsets are width/10 and height minus width/10; width 40 and height 60 give
                    // 4 and 56.
                    item.setOffsets(candidate.spriteWidth / 10, candidate.spriteHeight - candidate.spriteWidth / 10, 0);
                    enemies.add(item);
                    replaceAction(new ActionRequest((short)-1, routeIds[spawnIndex]), enemies);
                    // Advances cyclically, so with 3 ids the order is 0, 1, 2, 0.
                    if(++spawnIndex >= routeIds.length)
                    {
                        spawnIndex = 0;
                    }
                    return;
                }
            }
        }
    }
    
    @Override
    public void markRemoved()
    {
        // Only sets the flag; this class does not detach the boat or clear the queue.
        removed = true;
    }
    
    @Override
    public void replaceAction(ActionRequest action, NamedList targetList)
    {
        // cancel is called on any pending action before the new task is queued; the pendingAction
        // field itself is not changed here.
        if(pendingAction != null)
        {
            pendingAction.cancel();
        }
        actionQueue.add(new ActionTask(this, targetList, action));
    }
}
