/*
 * Fling physics with a position and a velocity on each axis, held between bounds. Callers seed it
 * with setState, then call update with a clock time; update turns the elapsed time into a step of
 * at most 50 ms and lets the subclass advance positions in onUpdate. It then zeroes the velocity
 * of any axis at or past a bound and calls onBoundReached. stopX and stopY hold an axis at rest
 * until the next setState.
 */
package ca.evtara.fiberemote.epg.view.internal;

/**
 * Manages the physics of a 2D fling motion (positions, velocities and bounds on both axes).
 */
public abstract class EpgFlingDynamics
{

    protected float currentXPosition;
    protected float currentYPosition;
    protected float currentXVelocity;
    protected float currentYVelocity;
    /**
     * Bounds default to the full float range, so until set an axis is effectively unbounded.
     */
    protected float maximumXPosition = Float.MAX_VALUE;
    protected float maximumYPosition = Float.MAX_VALUE;
    protected float minimumXPosition = -Float.MAX_VALUE;
    protected float minimumYPosition = -Float.MAX_VALUE;
    protected long lastUpdateTime = 0;

    /**
     * Set by stopX or stopY and cleared only by setState; when both are set, the fling counts as
     * at rest whatever the velocities and positions.
     */
    private boolean stoppedX = false;
    private boolean stoppedY = false;


    public float getCurrentXPosition()
    {
        return currentXPosition;
    }

    public float getCurrentYPosition()
    {
        return currentYPosition;
    }
    
    public boolean isAtRestInsideBounds(float tolerance, float boundTolerance)
    {
        boolean velocityIsNull = Math.abs(this.currentXVelocity) < tolerance
                && Math.abs(this.currentYVelocity) < tolerance;

        // boundTolerance widens each bound. With a maximum of 100 and a tolerance of 5, a position
        // of 103 gives 98 < 100 and still counts as inside.
        boolean inBoundsX = this.currentXPosition - boundTolerance < this.maximumXPosition
                && this.currentXPosition + boundTolerance > this.minimumXPosition;

        boolean inBoundsY = this.currentYPosition - boundTolerance < this.maximumYPosition
                && this.currentYPosition + boundTolerance > this.minimumYPosition;
        
        return (this.stoppedX && this.stoppedY) || (velocityIsNull && inBoundsX && inBoundsY);
    }
    
    public void update(long updateTime)
    {
        int timeInterval = (int) (updateTime - this.lastUpdateTime);

        // A repeat of the last time does nothing and leaves lastUpdateTime unchanged.
        if (timeInterval == 0)
        {
            return;
        }

        // Cap the simulated step to 50 ms
        if (timeInterval > 50)
        {
            // For example, a last time of 1000 and a new time of 1200 give 200, cut to 50, so a
            // late frame advances as if only 50 ms had passed.
            timeInterval = 50;
        }

        this.onUpdate(timeInterval);

        // Checked after the step; onBoundReached can run twice in one update if both axes touch a
        // bound.
        if (this.currentXPosition >= this.maximumXPosition || this.currentXPosition <= this.minimumXPosition)
        {
            this.currentXVelocity = 0;
            this.onBoundReached();
        }

        if (this.currentYPosition >= this.maximumYPosition || this.currentYPosition <= this.minimumYPosition)
        {
            this.currentYVelocity = 0;
            this.onBoundReached();
        }

        // Stored only after a step, so the next interval is measured from this call.
        this.lastUpdateTime = updateTime;
    }

    abstract protected void onBoundReached();

    abstract protected void onUpdate(int millis);
    
    public void setCurrentXPosition(float xPosition)
    {
        this.currentXPosition = xPosition;
    }

    public void setCurrentYPosition(float yPosition)
    {
        this.currentYPosition = yPosition;
    }

    public void setMaximumXPosition(float maximumXPosition)
    {
        this.maximumXPosition = maximumXPosition;
    }

    public void setMaximumYPosition(float maximumYPosition)
    {
        this.maximumYPosition = maximumYPosition;
    }

    public void setState(float xPosition, float yPosition, float xVelocity, float yVelocity, long lastUpdateTime)
    {
        this.currentXVelocity = xVelocity;
        this.currentYVelocity = yVelocity;
        this.currentXPosition = xPosition;
        this.currentYPosition = yPosition;

        this.lastUpdateTime = lastUpdateTime;
        this.stoppedX = false;
        // A new state clears any earlier stop on either axis.
        this.stoppedY = false;
    }

    public void stopX()
    {
        this.stoppedX = true;
        this.currentXVelocity = 0;
    }

    public void stopY()
    {
        this.stoppedY = true;
        this.currentYVelocity = 0;
    }

}
