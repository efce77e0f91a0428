/*
 * Draws a CardView clipped to a rounded rectangle that matches its corner radius, so children and
 * backgrounds cannot paint past the rounded corners. The radius is read once from the
 * cardCornerRadius attribute at construction, onSizeChanged rebuilds the clip path from the new
 * bounds, and draw applies that path around the superclass drawing.
 */
package ca.evtara.fiberemote.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.cardview.R

class CardView : androidx.cardview.widget.CardView {
    private val mPath = Path()
    private var mRectF: RectF? = null
    private var mCornerRadius = 0f

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        val array: TypedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CardView)

        mCornerRadius = array.getDimension(R.styleable.CardView_cardCornerRadius, 0f)
        array.recycle()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The path spans the full view bounds from the origin, so it has to be rebuilt on every
        // size change or the clip would keep the old dimensions.
        mRectF = RectF(0f, 0f, w.toFloat(), h.toFloat())
        resetPath()
    }

    public override fun draw(canvas: Canvas) {
        val checkPoint = canvas.save()

        // Clipping before super.draw confines all of the card's own drawing and its children's
        // drawing to the rounded path.
        canvas.clipPath(mPath)

        try {
            super.draw(canvas)
        } finally {
            // Restoring in finally removes the clip even when drawing throws, so later drawing on
            // the same canvas is not clipped.
            canvas.restoreToCount(checkPoint)
        }
    }

    private fun resetPath() {
        if (mRectF == null) {
            return
        }
        mPath.reset()
        mPath.addRoundRect(mRectF!!, mCornerRadius, mCornerRadius, Path.Direction.CW)
        mPath.close()
    }
}
